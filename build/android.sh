#!/usr/bin/env bash
# Build step for the Android parts that Maven doesn't know (run by maven-antrun-plugin in generate-sources):
# unpacks each AAR's classes onto the class path and links the AARs' and the app's res/ with Debian's aapt,
# which writes the R classes and the resource package that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aars/unpacked"
gen="$target/generated-sources/r"
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

packages=(org.sydetix.foundation com.velnetor.walletlib org.belrovo.libeasyemoji)
resdirs=()
unpack() { # aar, classes destination
  local aar="$1" dest="$2" dir="$work/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -f "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=("$dir/res"); fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

args=(package -f -m --auto-add-overlay --no-version-vectors -I "$framework"
      -M "$base/src/main/AndroidManifest.xml" -J "$gen" -F "$target/resources.ap_"
      -S "$base/src/main/res")
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
args+=(--extra-packages "$extra")
aapt "${args[@]}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=org.sydetix
android_merged_assets=$base/src/main/assets
PROPS
