/*
 * Hosts fragments in one container and keeps the latest created screen in a static field, so other
 * code can add fragments to it through openFragment. Pause and resume are passed on to the
 * application object. onDestroy clears the static field only while it still points at this screen.
 */
package com.app.homepage.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.QRCodeFragment;
import com.app.homepage.model.object.user.HPUser;

public class FragmentActivity extends AppCompatActivity implements OthersCardFragment.OnFragmentInteractionListener, QRCodeFragment.OnFragmentInteractionListener {
    public static FragmentActivity instance = null;
    public static HPUser user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        instance = this;
    }

    /**
     * Needs a live screen: instance is null before the first onCreate and after onDestroy clears
     * it. add puts the fragment on top of any earlier ones in the container, removes none of them
     * and records no back-stack entry.
     */
    public static void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = instance.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp)getApplication()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp)getApplication()).onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already have taken the field.
        if (instance == this) instance = null;
    }
}
