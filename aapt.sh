#!/bin/sh
# Android's build steps that Maven lacks: unzips each AAR that Maven copied into target/aars,
# puts its classes on the class path (target/classes; androidx.test's on the test class path),
# and runs Debian's aapt over the app's res/ and every AAR's res/ to make R for the app and
# for each library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=""
PKGS="com.brarotra.crosstwovideoplayer:com.brarotra.crosstwopageindicator:com.dorvero.android.ads"
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case "$dir" in */androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ $out = $T/classes ]; then
    RES="$RES -S $dir/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
