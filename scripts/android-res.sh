#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# main and test class paths, compiles the resources with Debian's aapt into R classes and a resource package,
# and tells Robolectric where that package and the manifest are.
set -euo pipefail
base=$1
out=$2
pkg=video.downloader.fbvideo.facebookvideo.videodownload.forfacebook
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/unpacked"
res=(-S "$base/src/main/res")
extra=
for pair in aars:classes test-aars:test-classes; do
    from=$out/${pair%%:*}
    to=$out/${pair##*:}
    mkdir -p "$to"
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        # The test scope copy holds the main AARs too; only the test-only ones are taken from it.
        if [ "$pair" != aars:classes ] && [ -e "$out/aars/$(basename "$aar")" ]; then continue; fi
        dir=$out/unpacked/$(basename "$aar" .aar)
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$to"; fi
        done
        if [ "$pair" = aars:classes ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            name=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            case ":$extra:" in *":$name:"*) ;; *) extra="$extra:$name" ;; esac
        fi
    done
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
    --extra-packages "${extra#:}" -J "$out/generated-sources/r" -F "$out/app.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
END
