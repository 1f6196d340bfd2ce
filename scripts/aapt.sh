#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' resources through Debian's aapt (Android 10):
# writes R.java for the app's package and every library or extra package that has resources,
# the resource table Robolectric loads, and the test_config.properties that points at it.
# usage: aapt.sh AAR_DIR TARGET_DIR EXTRA_PACKAGES(colon-separated)
set -euo pipefail
aar_dir=$1; target=$2; extra=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
out=$target/android
mkdir -p "$gen" "$out" "$target/generated-test-resources/com/android/tools"

# Library resource folders, less those that name framework attributes newer than aapt's API 29.
# (Glance's layout-v31/v33 name none and its S+ code reads them, so layout folders stay.)
res_args=(); packages=()
for lib in "$aar_dir"/*/; do
  [ -d "$lib/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  clean=$out/libres/$(basename "$lib")
  if [ ! -d "$clean" ] || [ "$lib/res" -nt "$clean" ]; then
    rm -rf "$clean"; mkdir -p "$clean"; cp -r "$lib/res/." "$clean/"
    find "$clean" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -not -name 'layout-*' -exec rm -rf {} +
    python3 "$base/scripts/clean-res.py" "$clean"
  fi
  res_args+=(-S "$clean")
done
all=$(printf '%s\n' "${packages[@]}" $(echo "$extra" | tr ':' ' ') | sort -u | grep -vx 'com.netease.huajia' | paste -sd: -)

# Robolectric reads the app's assets from the packaged resources, so they go in too.
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$all" -F "$out/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.netease.huajia
PROPS

# android:lStar left the styleables above; the libraries' code still reads its index, which
# then names their own lStar attribute.
find "$gen" -name R.java -exec sed -i \
  's/public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n    public static final int ColorStateListItem_android_lStar = \1;/' {} +
