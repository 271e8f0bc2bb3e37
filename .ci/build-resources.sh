#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project folder, after
# dependency:copy-dependencies put every AAR into target/aars. It
#  - unpacks each AAR, puts its classes.jar and libs/*.jar classes into target/classes,
#  - runs Debian's aapt over the app's and the AARs' resources and assets: R.java for the app and every AAR
#    package (target/generated-sources/r) and target/resources.ap_,
#  - writes com/android/tools/test_config.properties (test classpath) so Robolectric uses that binary .ap_.
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$PWD/src/main/AndroidManifest.xml"
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack() { # zip file, target folder
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unpack "$aar" "$d"
  [ -f "$d/classes.jar" ] && unpack "$d/classes.jar" "$T/classes"
  for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unpack "$lib" "$T/classes"; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name="x"/> (lifecycle, savedstate): write it as <item type="id" name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$d/res")
  fi
done

asset_args=()
for a in src/main/assets stubs/assets; do [ -d "$a" ] && asset_args+=(-A "$a"); done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cfg="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$cfg"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$MANIFEST" "$T/resources.ap_" > "$cfg/test_config.properties"
