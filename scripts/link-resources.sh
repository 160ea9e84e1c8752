#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, after the AARs are copied into target/aar-files):
# unpacks each AAR, puts its classes on the class path, makes the assets (with the local database),
# links the app's resources with every AAR's res through Debian's aapt (v1) into R classes and
# target/resources.ap_, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aars" "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

for aar in "$t"/aar-files/*.aar; do
  unzip -qo "$aar" -d "$t/aars/$(basename "$aar" .aar)"
done

# Glide 3 was compiled against the old support library; its classes, moved to androidx as
# Android's Jetifier would, go first on the class path.
java "$base/scripts/Jetify.java" "$t"/jetify/glide.jar "$t/classes"

res_args=()
packages=()
for dir in "$t"/aars/*/; do
  name=$(basename "$dir")
  # androidx.test AARs are test dependencies: their classes go on the test class path only.
  dest=$t/classes
  [[ "$name" == androidx.test.* ]] && dest=$t/test-classes
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$t/aar-res/$name"
    # Newer AAR res uses forms that aapt v1 can't read.
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
      -e '/<macro /d' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$t/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# JiaoZiVideoPlayer 6 was compiled against the old support library too (its AppCompatActivity and
# ContextThemeWrapper); its classes are moved to androidx the same way, over the ones just unpacked.
java "$base/scripts/Jetify.java" "$t/aars/cn.jzvd.jiaozivideoplayer/classes.jar" "$t/classes"

# The assets: the tracked ones, the local database made from its SQL, and its pictures.
rm -rf "$t/assets"
cp -r "$base/src/main/assets" "$t/assets"
python3 "$base/scripts/make-db.py" "$base/src/main/db/gymshow_db.sql" "$t/assets"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$t/assets" \
  -I "$framework" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" \
  --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=ir.rensazo.gymShowCoach
EOF
