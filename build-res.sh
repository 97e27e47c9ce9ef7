#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project dir, after
# dependency:copy-dependencies has copied every AAR to target/aar/.
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. aapt (Debian's aapt1, API 29 framework-res.apk): R classes for the app and
#     for every library package, plus the binary resources apk
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
res=(-S src/main/res) pkgs=()      # app first: the first -S wins over later ones
mkdir -p "$T/classes" "$T/gen" "$T/test-classes/com/android/tools"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    # aapt1 rejects what aapt2 accepts:
    #  <id name=".."/>  (lifecycle-viewmodel 2.3.x, savedstate 1.1.x)
    #  <attr format=".." name="android:.."/> inside declare-styleable (constraintlayout 2.0.x)
    #  "@id/x" used before "@+id/x" in a layout (material >= 1.3)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/gen" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tordadex.mrstar
P
