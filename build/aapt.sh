#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes before javac and makes R and the
# resources APK with Debian's aapt. Arguments: aar folder, classes folder, target folder, framework-res.apk
set -e
aars=$1; classes=$2; target=$3; framework=$4
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  fi
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=tv.evrodor
PROPS
