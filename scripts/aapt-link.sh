#!/bin/bash
# Links src/main/res with the served AARs' res through Debian's aapt: R classes for the app package and
# every other R package the code imports, and the resource apk Robolectric reads (binary resources).
# Usage: aapt-link.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$(realpath -m "$1"); framework="$2"; root=$(pwd)
gen="$target/generated-sources/r"; classes="$target/classes"
mkdir -p "$gen" "$classes/com/android/tools" "$target/aar"
own_packages="net.torritra.wisdomtree.core com.torvetia.publicmodule net.torritra.utils net.torritra.utils.media \
net.torritra.widget net.torritra.wisdomtree.net com.android.volley com.duanqu.sdk.android com.letv.leskin \
com.lorvelia.videoplayer com.nostra13.universalimageloader"
res_args=(-S "$root/src/main/res")
packages=($own_packages)
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
done
test_only=" androidx.test.monitor androidx.test.espresso.espresso-idling-resource "
for aar in "$target"/aar/*/; do
  case "$test_only" in *" $(basename "$aar") "*) continue;; esac
  [ -f "$aar/classes.jar" ] && (cd "$classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# the app's assets go into the resource apk as in a real apk (Robolectric looks for them there)
asset_args=(); [ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
assets="$root/src/main/assets"; mkdir -p "$target/assets"; [ -d "$assets" ] || assets="$target/assets"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.torritra.wisdomtree
PROPS
