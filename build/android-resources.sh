#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the build copied into
# target/aars (their classes.jar and libs/*.jar into target/classes, or target/test-classes for
# test-only ones) and links the app's resources with theirs through Debian's aapt, which writes R
# for the app and for every support package, and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
rdir=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aars/unpacked
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$target/classes" "$target/test-classes"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  classes=$target/classes
  if [[ $aar == */test/* ]]; then
    [ -e "$target/aars/main/$name.aar" ] && continue
    classes=$target/test-classes
  fi
  dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # Exit code 11: the jar holds nothing but META-INF (support-v4's classes.jar).
    unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
  done
  if [ "$classes" = "$target/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" -J "$rdir" \
  -F "$target/resources.ap_" "${res_args[@]}" --extra-packages "$extra"
