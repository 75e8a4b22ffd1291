#!/usr/bin/env bash
# Unpacks the AAR dependencies copied to target/aars (classes into target/classes, resources beside),
# then runs aapt over the app's and the libraries' resources: the R classes of every package the
# code imports, and the resource apk that Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
out=target; rm -rf $out/aar-x; mkdir -p $out/aar-x $out/classes $out/generated-sources/r $out/test-classes/com/android/tools src/main/assets
res_args=(); pkgs=()
for a in $out/aars/*.aar; do
  [ -e "$a" ] || continue
  d=$out/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  # exit code 11 is a jar that holds nothing but META-INF
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d $out/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
app=com.brilano.videoeditor:com.prirovik.http:com.prirovik.music:com.prirovik.share:com.prirovik.videos:com.prirovik.widgets:com.prirovik.zenad
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -J $out/generated-sources/r -F $out/resources.ap_ \
  --extra-packages "$app${extra:+:$extra}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.videoeditor.videomaker\n' \
  "$PWD/$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $out/test-classes/com/android/tools/test_config.properties
