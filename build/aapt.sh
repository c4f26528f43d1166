#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes.jar into the
# classes, makes R for the app and for every AAR with resources with Debian's aapt, packs the
# resources Robolectric loads and tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=() pkgs=()
for file in "$T"/aar/*.aar; do
  aar="${file%.aar}"
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
  [ -f "$aar/classes.jar" ] && (cd "$T/classes" && unzip -qo "$aar/classes.jar")
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && (cd "$T/classes" && unzip -qo "$lib"); done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.dorsano.hdgallery
PROPS
