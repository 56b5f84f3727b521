# Makes R for the app and every AAR's package with Debian's aapt (v1), and the resource file Robolectric reads.
set -e
T=${1:-target}; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
P=""; S=""
for f in $T/aar/*.aar; do d=${f%.aar}; done=$T/classes/.$(basename $d).done
  if [ ! -f $done ] || [ $f -nt $done ]; then
    rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
    # aapt (v1) knows <item type="id"> but not the newer <id> tag
    [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    touch $done
  fi
  if [ -d $d/res ]; then
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=note.reminder.notepad.notebook
P
