#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's, and links the app's
# resources with theirs: R classes for every package, and the resource APK that Robolectric loads.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
args=(); pk=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res"); pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.example.ui\n' "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
