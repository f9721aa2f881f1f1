#!/bin/bash
# Build step run by Maven at generate-sources (see pom.xml and README.md):
# - expands every AAR's classes onto the class paths (test-only AARs into target/test-classes);
# - compiles the app's and the AARs' resources with Debian's aapt into R classes and the
#   resource table that Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/aar-x $T/generated-sources/r $T/assets
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes $T/assets

pkgs=(); res=()
for aar in $T/aars/all/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -q -o "$aar" -d "$d"
  dest=$T/test-classes; [ -f "$T/aars/main/$n.aar" ] && dest=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt reads neither <id name=".."/> in values files nor android:lStar.
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]+)"\s*(\/>|><\/id>)/<item type="id" name="$1"\/>/g; s/\s*<attr name="android:lStar"\s*\/>//g' {} +
    res+=(-S "$d/res")
  fi
done

for a in src/main/assets stubs/assets; do [ -d $a ] && cp -r $a/. $T/assets/; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.welbeno.wardrobe | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# core's bytecode reads the field of the attribute dropped above: same index as the app-namespace lStar.
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r | xargs -r perl -pi -e \
  's/(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/$1 public static $2int ColorStateListItem_android_lStar=$3;/'

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.welbeno.wardrobe
PROPS
