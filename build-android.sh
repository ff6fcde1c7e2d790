#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, makes R and the resource apk with aapt,
# compiles R into target/classes and writes the file Robolectric reads to find the resources.
# Called by the pom at generate-sources: build-android.sh <project dir> <build dir>
set -euo pipefail
base=$1
out=$2
rm -rf "$out/aar" "$out/aar-classes" "$out/gen"
mkdir -p "$out/aar" "$out/aar-classes" "$out/gen" "$out/classes" "$out/test-config/com/android/tools"
res=()
pkgs=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/aar-classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$out/classes" $(find "$out/gen" -name R.java)
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.velsaro.wifianalyzerapp
EOF
