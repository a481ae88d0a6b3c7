#!/usr/bin/env bash
# Run by Maven in target/ with framework-res.apk as $1. Unpacks the AARs that copy-dependencies put in
# aar/ and aar-test/, puts the classes of aar/ into classes/, and has Debian's aapt compile the
# manifest, res/ and assets/ (with the AARs' res) into resources.ap_, the file that Robolectric reads.
# aapt writes R only for the AARs' packages: the app's R is src/main/java's R.java.
set -e
src=../src/main
for f in aar/*.aar aar-test/*.aar; do d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"; done
mkdir -p classes generated-sources/aapt
res=(); pkgs=
for d in aar/*/; do
  unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  fi
done
aapt package -f -m --auto-add-overlay -M $src/AndroidManifest.xml -S $src/res "${res[@]}" -A $src/assets \
  -I "$1" -F resources.ap_ -J generated-sources/aapt --custom-package androidx.fragment --extra-packages "${pkgs#:}"
