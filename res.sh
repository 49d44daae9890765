#!/bin/bash
# Links the app's resources with every library's (aapt from Debian) into target/resources.ap_,
# writes R for the app and for each library package, and Robolectric's test_config.properties.
# support-compat (the old support library that the sliding panel library calls) gives classes only:
# its resources repeat androidx core's under other formats.
set -e
t=target
S=(); P=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d $t/classes
  (cd $d && jar xf ../$(basename $a)) && (cd $t/classes && [ ! -f ../aar/$(basename $d)/classes.jar ] || jar xf ../aar/$(basename $d)/classes.jar)
done
for d in $t/aar/*/; do
  [ "$(basename $d)" = support-compat ] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && P+=("$p")
  [ -f "$d/res/values/values.xml" ] && sed -i -e "/name=\"android:lStar\"/d" -e "s|<id name=\"\([^\"]*\)\"/>|<item type=\"id\" name=\"\1\"/>|" "$d/res/values/values.xml"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dorvaza.onlinemp3
P
