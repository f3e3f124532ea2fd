#!/bin/bash
# Unpacks each AAR: its classes go to target/classes, its res to aapt, which writes the R classes
# and target/resources.apk (the app's manifest, resources and assets, read by Robolectric).
set -e
cd target
rm -rf aar && mkdir -p aar classes generated-sources/r
res=(-S ../src/main/res)
packages=
for aar in $(sed -n 's/^[^=]*=//p' aars.properties); do
    dir=aar/$(basename "$aar" .aar)
    unzip -qqo "$aar" -d "$dir"
    unzip -qqo "$dir/classes.jar" -d classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d classes; done
    packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1):
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
# Debian's aapt (API 29) cannot read a few newer forms in the AARs' resources: edit the copies.
find aar -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' {} +
find aar -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A ../src/main/assets \
    --extra-packages "${packages%:}" -J generated-sources/r -F resources.apk
