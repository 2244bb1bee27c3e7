#!/usr/bin/env bash
# Explodes the AARs that Maven copied, puts their classes on the class paths and makes R for the app and every AAR with aapt.
# Usage: aar-aapt.sh <target-dir> <manifest> <res-dir> <assets-dir>
set -euo pipefail
T=$1; MANIFEST=$2; APP_RES=$3; ASSETS=$4
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
classes() { for j in "$1"/classes.jar "$1"/libs/*.jar; do if [ -f "$j" ]; then x "$j" "$2"; fi; done; }

rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$ASSETS"
res_args=(); pkgs=""
for aar in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"; mkdir -p "$d"; x "$aar" "$d"
  classes "$d" "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt (v1) knows no <id> tag in values files: write it as <item type="id">
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  pkgs+="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
done
for aar in "$T"/aar-test-files/*.aar; do
  if [ -e "$T/aar-files/$(basename "$aar")" ]; then continue; fi
  d="$T/aar/test-$(basename "$aar" .aar)"; mkdir -p "$d"; x "$aar" "$d"
  classes "$d" "$T/test-classes"
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
# Maven only adds to the copied AARs: drop them once unpacked, so a replaced version does not stay for the next build
rm -rf "$T/aar-files" "$T/aar-test-files"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" -S "$APP_RES" "${res_args[@]}" -A "$ASSETS" \
  --extra-packages "${pkgs%:}" -J "$T/generated-sources/aapt" -F "$T/app.ap_"
