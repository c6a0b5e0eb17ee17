#!/usr/bin/env bash
# Unpacks the AAR dependencies, patches their resources for Debian's aapt (v1) and runs aapt:
# R.java for the app and every library package, and the resources APK that Robolectric reads.
# Usage: aapt-res.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; framework=$3
trap 'rm -rf "$target/aar-files" "$target/test-aar-files"' EXIT
rm -rf "$target/aars" "$target/aar-res" "$target/generated-sources/aapt"
mkdir -p "$target/aars" "$target/aar-res" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/res"

explode() { # AAR DIR CLASSES_DIR
    mkdir -p "$2"; (cd "$2" && jar xf "$1")
    for j in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$j" ] && (cd "$3" && jar xf "$j")
    done
    rm -rf "$3/META-INF"
}
for aar in "$target"/test-aar-files/*.aar; do
    [ -f "$aar" ] && explode "$aar" "$target/aars/test-$(basename "$aar" .aar)" "$target/test-classes"
done
packages=()
resdirs=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aars/$name"
    explode "$aar" "$dir" "$target/classes"
    pkg=$(perl -ne 'print $1 and exit if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -c 1)" ]; then
        cp -r "$dir/res" "$target/aar-res/$name"
        resdirs+=(-S "$target/aar-res/$name")
        packages+=("$pkg")
    fi
done
perl "$base/tools/aar-res-fix.pl" "$target"/aar-res/*
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" \
    -F "$target/res/resources.ap_"
# core >= 1.7 reads ColorStateListItem_android_lStar, which the fix script removed: alias it to the lStar index.
find "$target/generated-sources/aapt" -name R.java -print0 | xargs -0 perl -0pi -e \
    's/(public static final int ColorStateListItem_lStar = (\d+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/ unless /ColorStateListItem_android_lStar/'
