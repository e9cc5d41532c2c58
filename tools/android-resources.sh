#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after the AARs are copied to target/aar-files: unpacks
# them, puts each AAR's classes on the class path, then runs Debian's aapt to make the
# R classes of the app and of every library package with resources, and the resource apk that
# Robolectric loads, named in com/android/tools/test_config.properties.
set -euo pipefail
base=$1 target=$2 framework=$3
package=always.on.display.clock.screen.saver

unpack_classes() { # $1: folder of AAR files, $2: class folder
    rm -rf "$1/unpacked" && mkdir -p "$2"
    for aar in "$1"/*.aar; do
        mkdir -p "$1/unpacked/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$1/unpacked/$(basename "$aar" .aar)"
    done
    for jar in "$1"/unpacked/*/classes.jar "$1"/unpacked/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    return 0
}
unpack_classes "$target/aar-files/main" "$target/classes"
unpack_classes "$target/aar-files/test" "$target/test-aar-classes"

res_args=(-S "$base/src/main/res")
extra=()
for aar in "$target"/aar-files/main/unpacked/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt v1 knows no short <id name="..."/> tag: write it the long way. android:lStar is
        # newer than Debian's framework: a same-named local attr keeps the R.styleable field that
        # the library code reads (it is then never set, as on older Android).
        find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
        res_args+=(-S "$aar/res")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J "$gen" -F "$target/resources.apk"

config=$target/classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=$package
PROPS
