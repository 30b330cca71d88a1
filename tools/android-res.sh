#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path, runs aapt for R and resources.ap_,
# and writes Robolectric's test_config.properties. Called by the pom at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # $1 aar, $2 classes dir
    local dir="$T/aar-unpacked/$(basename "$1" .aar)"
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    true
}
for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# Glide 3 names the support library's Fragment classes; the app runs on AndroidX.
for jar in "$T"/aar/jetify/*.jar; do python3 tools/jetify.py "$jar" "$T/classes"; done

args=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
packages="com.dalsalia.huyusdk.bytedance:com.walk.money:com.selbevia.android.view:org.cocos2dx.lib:vallavel.com.novel"
for dir in "$T"/aar-unpacked/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalsalia.protostar
PROPS
