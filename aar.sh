#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project directory, after maven-dependency-plugin
# copied every AAR dependency, compile and test scope, to target/aar/<artifactId>.aar.
#  1. each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes: javac and surefire see it
#  2. AAR resources are rewritten where Debian's aapt (v1, API 29 framework) rejects AAPT2-era input
#  3. aapt compiles app + AAR resources into target/resources.ap_ and writes R.java for the app
#     package and every AAR package into target/r (a source root, see pom.xml)
set -e
T=target
rm -rf $T/r && mkdir -p $T/r $T/classes
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  [ -d $d/res ] || continue
  S="$S -S $d/res"
  rm -rf $d/res/*-v3[0-9]*        # API 30+ folders name framework resources that API 29 lacks
  find $d/res -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  if grep -qs '<macro ' $d/res/values/*.xml; then   # material >= 1.7: inline @macro/x, drop <macro>
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' $d/res/values/*.xml > $d/macros.sed
    find $d/res -name '*.xml' -exec sed -i -f $d/macros.sed -e '/<macro /d' {} +
  fi
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +  # forward id refs
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo $P | tr ' ' '\n' | sort -u | paste -sd:)" -J $T/r -F $T/resources.ap_
