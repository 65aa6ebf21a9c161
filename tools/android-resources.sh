#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): unpacks the AndroidX AARs that
# dependency:copy-dependencies left in target/aar, puts their classes on the class path,
# makes R for the app and for every AAR package that reads its own R (Debian's aapt), and
# tells Robolectric where the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$T"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qqo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar-x/test-$(basename "$aar" .aar)"
  unzip -qqo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
