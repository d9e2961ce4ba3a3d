#!/usr/bin/env bash
# Makes R.java and resources.ap_ with Debian's aapt from src/main/res and the unpacked AARs' res/,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -e
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
target="$app/target"
aars="$root/aars/target/aars"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
args=(-S "$root/src/main/res")
packages=app.dailyspend.android
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$package" ]; then packages="$packages:$package"; fi
done
aapt package -f -m -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  --auto-add-overlay --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=tech.drarivo.travelbudget
PROPS
