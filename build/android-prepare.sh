#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run from the project root by exec-maven-plugin):
#  1. unpacks each AAR that maven-dependency-plugin copied to TARGET/aars (TARGET/test-aars)
#     and extracts its classes.jar and libs/*.jar into TARGET/classes, which is on the compile
#     and test class paths (TARGET/test-libs, which surefire adds to the test class path);
#  2. links the app's res with every AAR's res using aapt (v1): R.java for the app and each
#     library package into TARGET/generated-sources/r, and TARGET/resources.ap_ for Robolectric.
# Usage: android-prepare.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# unzip exits 1 on mere warnings (such as an empty classes.jar)
extract() { unzip -qo "$@" || [ $? -eq 1 ]; }

unpack() {  # unpack AARS_DIR CLASSES_DIR
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && extract "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-libs"

[ -f src/main/AndroidManifest.xml ] || { echo "src/main/AndroidManifest.xml is missing" >&2; exit 1; }
res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
packages=()
for manifest in "$target"/aars/*/AndroidManifest.xml; do
  dir=$(dirname "$manifest")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd: -)

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

r_dir=$target/generated-sources/r
rm -rf "$r_dir" && mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$r_dir" --extra-packages "$extra" -F "$target/resources.ap_"
