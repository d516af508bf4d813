# Called by Maven in generate-sources: puts the AARs' classes on the class path, makes R with aapt
# from the app's and the AARs' resources, and points Robolectric at the manifest and resources.
set -e
cd "$(dirname "$0")"
t=target; lib=$t/aar; pkgs=
mkdir -p $t/classes $t/gen $t/test-classes/com/android/tools
for a in $lib/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ ! -f $j ] || unzip -qo $j -d $t/classes
  done
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# the leftmost -S wins: the app, then design, then appcompat, then the rest
res="-S src/main/res -S $lib/com.android.support.design/res -S $lib/com.android.support.appcompat-v7/res"
for r in $lib/*/res; do case $res in *" $r"*) ;; *) res="$res -S $r";; esac; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen --extra-packages ${pkgs#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jaltetor.app.etalonapp\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
