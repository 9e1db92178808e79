#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds R and the resources apk with Debian's aapt.
# Called by Maven at generate-sources with the target folder, where aars.txt and test-aars.txt list the AARs.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars"

unpack() { # aar file -> its folder under target/aars
    local dir="$target/aars/$(basename "$1" .aar)"
    [ -d "$dir" ] || unzip -qo "$1" -d "$dir"
    echo "$dir"
}

unpack_classes() { # aar folder, class folder
    [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
    for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for file in $(tr ':' ' ' < "$target/aars.txt"); do
    aar=$(unpack "$file")
    unpack_classes "$aar" "$target/classes"
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ "$pkg" = androidx.cardview ] && continue   # the tree holds androidx.cardview.R
    res="$aar/res"
    # aapt v1 does not read aapt2's shorthand for ids
    { grep -rl "<id name=" "$res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
    res_args+=(-S "$res")
    packages+=("$pkg")
done
for file in $(tr ':' ' ' < "$target/test-aars.txt"); do
    unpack_classes "$(unpack "$file")" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
