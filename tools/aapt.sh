#!/usr/bin/env bash
# Run by Maven in generate-sources, after it copies the AARs to target/aar and target/aar-test.
# Unpacks them, gathers their classes, makes R.java for the app and for each library package, and
# packs the resource APK (with the assets) that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar-classes" "$out/aar-test-classes" "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/aar-classes" "$out/aar-test-classes" "$out/generated-sources/r"

res=()
packages=()
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$out/aar-classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$out"/aar-test/*.aar; do
  unzip -qo "$aar" classes.jar -d "$out/aar-unpacked/test"
  unzip -qo "$out/aar-unpacked/test/classes.jar" -d "$out/aar-test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
