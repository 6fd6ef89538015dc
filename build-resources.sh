#!/bin/bash
# Run by Maven: unpacks the classes of the AARs that pom.xml copied, has aapt make R and the apk.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes/com/android/tools generated-sources/r
packages= resources=
for a in aars/*.aar test-aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
    out=classes; [[ $a == test-* ]] && out=test-classes
    (cd "$out" && jar xf "../$d/classes.jar")
    [[ $a == test-* ]] && continue
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then resources+=" -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $resources \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${packages#:}" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
