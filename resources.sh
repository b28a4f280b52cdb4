# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (Robolectric's
# androidx.test:monitor to target/test-classes), since Maven puts no AAR on a class path. Then Debian's
# aapt makes R for the app and each library with resources, and the resource package Robolectric loads.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res= packages=
for aar in aars/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    out=classes
    [[ $aar == */androidx.test.* ]] && out=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -m -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_custom_package=obteria.makemebellydance
END
