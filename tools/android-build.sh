#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# and runs Debian's aapt once over the app's and the AARs' resources: it writes an R.java for every R package
# and the resource package that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-jars" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-jars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() ; packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && cp "$dir/classes.jar" "$T/aar-jars/$name.jar"
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && cp "$lib" "$T/aar-jars/$name-$(basename "$lib")"; done
  # The old support library is here for its classes only: its resources clash with androidx's.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != support-* ]]; then
    # Debian's aapt (v1) takes ids only as <item type="id" .../>, no format on a framework attribute, and knows
    # the framework's attributes of API 29 only (not android:lStar).
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#<attr name="android:lStar"/>##g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [[ "$name" != support-* ]] && packages+=("$pkg")
done
# unzip exits 1 on an empty jar and 11 where no META-INF matched: both harmless here.
for jar in "$T"/aar-jars/*.jar; do (cd "$T/classes" && unzip -qq -o "../../$jar" -x 'META-INF/*' 2>/dev/null) || [ $? -le 11 ]; done
# The app's other R packages, as the code imports them.
packages+=(com.miveren.qixin.cnpcoa com.miveren.datepicker com.miveren.rxfacerecognition com.qiyukf.unicorn)
extra=$(IFS=:; echo "${packages[*]}")
app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
