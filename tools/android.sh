#!/usr/bin/env bash
# The Android build step that Maven lacks, run in generate-sources (see pom.xml):
# unzips the classes of every AAR that Maven copied into target/aar into target/classes (test-only
# ones from target/aar-test into target/test-classes),
# compiles their resources and the app's with Debian's aapt2, links them into target/resources.ap_
# with an R class for the app and for each library, and tells Robolectric where all of it is.
# Usage: tools/android.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$(realpath "$1")
framework=$2
package=com.jalveza.videoplayer.videodownloader
root=$(pwd)
work=$target/android
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/res" "$work/lstar/res/values" "$target/classes" "$target/generated-sources/r" \
  "$target/test-classes/com/android/tools"

links=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'module-info.class' 'META-INF/versions/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt2 knows API 29: folders for API 30 and above name framework resources it lacks.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    # It doesn't know <macro> either: each is one reference, put in its place.
    macros=$(grep -rhoE '<macro name="[^"]+">[^<]+</macro>' "$dir/res" || true)
    if [ -n "$macros" ]; then
      sed -E 's|<macro name="([^"]+)">([^<]+)</macro>|s#@macro/\1([^_a-z0-9])#\2\\1#g|' <<<"$macros" >"$work/$name.sed"
      echo 's#<macro name="[^"]*">[^<]*</macro>##g' >>"$work/$name.sed"
      find "$dir/res" -name '*.xml' -exec sed -E -i -f "$work/$name.sed" {} +
    fi
    aapt2 compile --dir "$dir/res" -o "$work/res/$name.zip"
    links+=(-R "$work/res/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=(--extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# AARs that only the tests use (Robolectric's androidx.test): their classes only.
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] && continue
  dir=$work/aar-test/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*.SF' \
    'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'
done

# android:lStar (API 31) is used by AndroidX: a one-attribute package "android" at its public id.
cat >"$work/lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android" />
EOF
cat >"$work/lstar/res/values/public.xml" <<'EOF'
<resources>
  <attr name="lStar" format="float" />
  <public type="attr" name="lStar" id="0x01010647" />
</resources>
EOF
aapt package -f -x -M "$work/lstar/AndroidManifest.xml" -S "$work/lstar/res" -F "$work/lstar.apk"

if [ -d "$root/src/main/res" ]; then
  aapt2 compile --dir "$root/src/main/res" -o "$work/res/app.zip"
  links+=(-R "$work/res/app.zip")
fi
# It predates <queries> (API 30) too: manifest validation only warns.
aapt2 link -I "$framework" -I "$work/lstar.apk" --manifest "$root/src/main/AndroidManifest.xml" \
  --auto-add-overlay --warn-manifest-validation "${links[@]}" --java "$target/generated-sources/r" --custom-package "$package" \
  "${packages[@]}" --output-text-symbols "$work/R.txt" -o "$target/resources.ap_"

cat >"$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
EOF
