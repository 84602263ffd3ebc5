#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (all scopes) into target/aars/.
# 0) unzips each target/aars/<name>.aar into target/aars/<name>/
# 1) puts each AAR's classes.jar (+ libs/*.jar) onto the class path by unzipping it into target/classes
# 2) runs Debian's aapt over app res (+ src/main/assets) + all AAR res: R.java for the app and for every AAR package, and
#    target/resources.ap_ for Robolectric
# 3) writes com/android/tools/test_config.properties so Robolectric finds manifest, apk and package
set -euo pipefail
B=$PWD/target; A=$B/aars
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
for f in "$A"/*.aar; do
  d="${f%.aar}"; rm -rf "$d"; unzip -qo "$f" -d "$d"
  # aapt2-isms that Debian's aapt (v1) rejects: <id name=".."/> and a format on a redeclared android: attr
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  # aapt2 accepts forward references to ids declared later in a layout; aapt (v1) wants @+id
  [ -d "$d/res" ] && find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
RES=(-S src/main/res); PKGS=()
for d in "$A"/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] || continue   # no resources -> its classes use no R of their own
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)   # packed into the apk Robolectric loads
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" ${ASSETS[@]+"${ASSETS[@]}"} -J "$B/generated-sources/r" --extra-packages "$EXTRA" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$APP_PKG
PROPS
