#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar) has copied every AAR into target/aar/main/ (compile scope)
# and target/aar/test/ (test-only scope, e.g. Robolectric's androidx.test:monitor).
#
#  0. unzips each X.aar into target/aar/<main|test>/X/
#  1. puts each AAR's classes.jar (and libs/*.jar) onto the classpath by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/ against API 29
#     framework-res.apk: R.java for the app package and for every AAR package with resources
#     (--extra-packages), and the binary resources APK target/app-resources.ap_
#  3. writes com/android/tools/test_config.properties (Robolectric's "build system API") pointing
#     Robolectric at the manifest, that resources APK and the app package.
#
# usage: android-prep.sh <project basedir> <build dir> <app package>
set -euo pipefail

BASE=$1
OUT=$2
APP_PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

GEN="$OUT/generated-sources/r"
GEN_TEST_RES="$OUT/generated-test-resources/com/android/tools"
APK="$OUT/app-resources.ap_"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
mkdir -p "$GEN" "$GEN_TEST_RES" "$OUT/classes" "$OUT/test-classes"

extract_jars() {   # <aar dir> <dest classes dir>
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$dest"
  done
  rm -f "$dest/module-info.class" "$dest/META-INF/MANIFEST.MF"
}

shopt -s nullglob
for aar in "$OUT"/aar/main/*.aar "$OUT"/aar/test/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # aapt2-only shorthand used by newer AARs (lifecycle 2.3+, savedstate 1.1+): <id name="x"/>.
    # aapt v1 rejects it ("Found tag id where item is expected"); rewrite to <item type="id" name="x"/>.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
done

res_args=()
extra_pkgs=()
for aar in "$OUT"/aar/main/*.aar; do
  d=${aar%.aar}
  extract_jars "$d" "$OUT/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # a library whose R.txt is non-empty references <pkg>.R at run time -> needs an R class
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then extra_pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
for aar in "$OUT"/aar/test/*.aar; do
  extract_jars "${aar%.aar}" "$OUT/test-classes"
done

# app resources first: with --auto-add-overlay the first -S that defines a resource wins
app_res=()
[ -d "$BASE/src/main/res" ] && app_res=(-S "$BASE/src/main/res")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=()
if [ ${#extra_pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -f "$APK"
aapt_cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST"
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}"
  -I "$FRAMEWORK_RES"
  -J "$GEN"
  "${extra[@]}"
  -F "$APK")
printf '%q ' "${aapt_cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
[ -n "${ANDROID_PREP_VERBOSE:-}" ] && cat "$OUT/aapt-command.txt"
"${aapt_cmd[@]}" || { echo "android-prep: aapt failed; command in $OUT/aapt-command.txt" >&2; exit 1; }

cat > "$GEN_TEST_RES/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
[ -n "${ANDROID_PREP_VERBOSE:-}" ] && echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java files, resources in $APK"
exit 0
