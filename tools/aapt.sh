#!/bin/bash
# Unpacks the support AARs that Maven copied to <build>/aars (their classes into the class folders, their res to aapt)
# and runs Debian's aapt on the app's resources: R.java and <build>/resources.ap_ for Robolectric.
set -e
T=$1
cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=() PKGS=()
for aar in "$T"/aars/*.aar; do
    d=${aar%.aar}
    [ -d "$d" ] || unzip -q -o "$aar" -d "$d"
    out=$T/classes
    case $(basename "$d") in androidx.test*) out=$T/test-classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -n "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets --auto-add-overlay ${EXTRA:+--extra-packages $EXTRA} \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
