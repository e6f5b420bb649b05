#!/bin/bash
# Unpacks the AARs (their classes join the app's, or the tests' for androidx.test),
# then makes R for the app and every library package and the resource apk with Debian's aapt.
set -e
aars=$1 framework=$2 target=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res="" pk="com.md.opsm:com.obvadex.zkad"
for aar in $(tr ':' ' ' < "$aars.txt"); do
  d="$aars/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d" classes.jar 'res/*' AndroidManifest.xml || true
  case $aar in */androidx/test/*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/$out" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ $out = classes ]; then
    res="$res -S $d/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$pk" -F "$target/resources.ap_"
