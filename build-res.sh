# Builds R and target/resources.ap_ from src/main/res and the AARs (run by Maven in generate-sources).
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/res-lib
pkgs=""
args=""
for f in $T/aar/*.aar; do
  d=${f%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $f))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar)
  if [ -d $d/res ]; then
    n=$(basename $d); rm -rf $T/res-lib/$n; cp -r $d/res $T/res-lib/$n
    find $T/res-lib/$n -name '*.xml' | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; s#"@id/#"@+id/#g'
    args="$args -S $T/res-lib/$n"
  fi
  if [ -f $d/AndroidManifest.xml ]; then p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $args \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${pkgs#:}:de.blinkt.openvpn -F $T/resources.ap_
