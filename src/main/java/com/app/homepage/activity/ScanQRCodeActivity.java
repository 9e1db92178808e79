/*
 * Scans a QR code with the camera and hands the decoded text to SplashActivity as a "branch"
 * value. onCreate limits the scanner to QR codes and sets its look. onResume asks for the camera
 * permission where the platform requires a runtime grant; otherwise it starts the camera and
 * installs the result handler. onPause stops the camera. On a non-null result the handler logs an
 * analytics event, builds an intent with the scanned text and a forced new-session flag, delivers
 * it to the running SplashActivity.instance and closes this screen; a refused permission also
 * closes the screen.
 */
package com.app.homepage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.services.HPAnalyticsService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQRCodeActivity extends AppCompatActivity {

    /**
     * Hidden in onCreate, since this screen has no second action.
     */
    @BindView(R.id.second_text) TextView secondText;

    @BindView(R.id.qrCodeScanner) ZXingScannerView scannerView;
    @OnClick(R.id.back_button) public void onBackClick() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp)getApplication()).onPause();
        // Stopping here pairs with the start in onResume, so the camera is held only while the
        // screen is in the foreground.
        scannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp)getApplication()).onResume(this);
        // Runtime permissions exist from Android 6.0 (M); on older versions the camera can start
        // at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult under MY_CAMERA_REQUEST_CODE.
                // The activity resumes after the dialog, and if the permission was granted this
                // check then passes and the camera starts.
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            } else {
                scannerView.startCamera();
                // The handler receives each decoded result; the null check skips empty ones.
                scannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
                    @Override
                    public void handleResult(Result rawResult) {
                        if (rawResult != null) {
                            HPAnalyticsService analyticsService = new HPAnalyticsService();
                            analyticsService.sendEvent(HPAnalyticsService.AnalyticsEvent.scannedQRCode, ScanQRCodeActivity.this);
                            Intent intent = new Intent(ScanQRCodeActivity.this, SplashActivity.class);
                            intent.putExtra("branch", rawResult.getText());
                            intent.putExtra("branch_force_new_session",true);
                            // The intent is passed to the existing SplashActivity.instance by
                            // calling onNewIntent directly rather than starting an activity, so
                            // that instance must already exist.
                            SplashActivity.instance.onNewIntent(intent);
                            ScanQRCodeActivity.this.finish();
                        }
                    }
                });
            }
        } else {
            // Same start and handler as in the granted branch above.
            scannerView.startCamera();
            scannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
                @Override
                public void handleResult(Result rawResult) {
                    if (rawResult != null) {
                        HPAnalyticsService analyticsService = new HPAnalyticsService();
                        analyticsService.sendEvent(HPAnalyticsService.AnalyticsEvent.scannedQRCode, ScanQRCodeActivity.this);
                        Intent intent = new Intent(ScanQRCodeActivity.this, SplashActivity.class);
                        intent.putExtra("branch", rawResult.getText());
                        intent.putExtra("branch_force_new_session",true);
                        SplashActivity.instance.onNewIntent(intent);
                        ScanQRCodeActivity.this.finish();
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        ButterKnife.bind(this);

        secondText.setVisibility(View.GONE);
        // Restricting the formats to QR_CODE means other barcode types never reach the handler.
        List<BarcodeFormat> formats=new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        scannerView.setFormats(formats);
        scannerView.setAutoFocus(true);
        scannerView.setLaserColor(ContextCompat.getColor(this, R.color.colorAccent));
        scannerView.setMaskColor(ContextCompat.getColor(this, R.color.colorAccent));
        // toLowerCase makes the match case-insensitive, so e.g. "HUAWEI" also widens the aspect
        // tolerance to 0.5.
        if(Build.MANUFACTURER.toLowerCase().equals("huawei")){
            scannerView.setAspectTolerance(0.5f);
        }
    }

    /**
     * Links the request made in onResume to the check in onRequestPermissionsResult.
     */
    public static final int MY_CAMERA_REQUEST_CODE = 12345;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the camera there is nothing to scan; closing keeps onResume from asking again.
        // A grant needs nothing here: onResume follows and starts the camera.
        if (requestCode == MY_CAMERA_REQUEST_CODE
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

}
