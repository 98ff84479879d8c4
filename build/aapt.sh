#!/bin/sh
# Unpacks the libraries served only as apklib/aar, then makes R (com.beltetor.client.ym.R and the
# libraries' R) and target/resources.ap_ with aapt, and tells Robolectric where they are.
set -e
T="$1"; FW="$2"; ROOT=$(pwd)
PTR="$T/apklib/pulltorefresh"; VPI="$T/aar/viewpagerindicator"
(cd "$PTR" && [ -d src ] || jar xf library.apklib)
(cd "$VPI" && [ -d res ] || jar xf library.aar)
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
(cd "$T/classes" && jar xf "$VPI/classes.jar" && rm -rf META-INF)
(cd "$T/monitor" && jar xf monitor.aar classes.jar)
(cd "$T/classes" && jar xf "$T/monitor/classes.jar" && rm -rf META-INF)
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$PTR/res" -S "$VPI/res" \
  --extra-packages com.handmark.pulltorefresh.library:com.viewpagerindicator \
  -I "$FW" -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/com/beltetor/client/ym/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
P
