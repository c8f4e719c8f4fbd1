#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied under target/aar/<scope>/ onto the class
# path, then has Debian's aapt build R.java and the resource table from the app's and AARs' res.
set -e
base="$1"
build="$2"
aars="$build/aar"
work="$build/aar-unpacked"
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r"
resdirs=""
packages=""
for scope in compile runtime test; do
    [ -d "$aars/$scope" ] || continue
    if [ "$scope" = test ]; then classes="$build/test-classes"; else classes="$build/classes"; fi
    for aar in "$aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$work/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ "$scope" = test ] && continue
        if [ -d "$dir/res" ]; then
            resdirs="$resdirs -S $dir/res"
        fi
        if [ -s "$dir/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            [ -n "$pkg" ] && packages="$packages:$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $resdirs \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$build/generated-sources/r" \
    -F "$build/resources.ap_" \
    --extra-packages "${packages#:}"
