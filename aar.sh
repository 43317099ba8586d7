#!/bin/sh
# Called by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to
# target/aar/<scope>/, puts their classes where Maven's class paths already look
# (target/classes, or target/test-classes for test-scoped AARs), and compiles src/main/res
# plus every AAR's res/ in one aapt run -> target/generated-sources/r (R.java) + target/resources.ap_.
set -e
T=${1:-target}; S="-S src/main/res"; P=""
rm -rf $T/aar/x; mkdir -p $T/aar/x $T/classes $T/test-classes $T/generated-sources/r
for a in $T/aar/*/*.aar; do
  d=$T/aar/x/$(basename "$a" .aar); scope=$(basename "$(dirname "$a")")
  unzip -qo "$a" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    # aapt 1 (Android 10) predates <id/> tags and android:lStar (API 31): rewrite both
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's#<id name=#<item type="id" name=#' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
