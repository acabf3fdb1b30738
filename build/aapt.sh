#!/usr/bin/env bash
# Unpacks every AAR that the dependency plugin copied to target/aar (one folder each, as two share a
# file name), then compiles the app's resources together with theirs: writes R.java for the app and
# for each AAR's package, compiles them into target/classes, packs the resource APK that Robolectric
# reads (target/resources.ap_), and puts each AAR's classes on the class path (androidx.test, which
# only the tests use, on the test one).
set -eu
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/classes target/test-classes

overlays=() packages=()
for aar in $(find target/aar -name '*.aar' | sort); do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  manifest=$dir/AndroidManifest.xml
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  [ -d "$dir/res" ] && overlays+=(-S "$dir/res")
  case "$dir" in target/aar/androidx/test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F target/resources.ap_
javac --release 8 -d target/classes $(find "$gen" -name '*.java')
