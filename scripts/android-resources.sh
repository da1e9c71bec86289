#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and compiles the app's resources with aapt.
# Run by Maven (generate-sources) after copy-dependencies has put the AARs in target/aars.
#  - each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes;
#  - src/main/res and each AAR's res/ are compiled into target/resources.ap_, and R.java for the
#    app, for com.fans.florasainiapp and for every AAR's package goes to target/generated-sources/r;
#  - Robolectric is told where the manifest and the resources are.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=com.fans.florasainiapp
stamp=$target/aar/.unpacked
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -s "$jar" ]; then unzip -qqo "$jar" -d "$target/classes" || [ $? -le 1 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalvovex.florasaini
PROPS
