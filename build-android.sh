#!/usr/bin/env bash
# Android steps of the Maven build (run by exec-maven-plugin at generate-sources):
#  1. the sources: src/main/java and stubs/src/main/java, less the files on the exclusion list, into BUILD/src;
#  2. the AARs that copy-dependencies left in BUILD/aars: their classes into BUILD/classes, their res
#     rewritten where Debian's aapt (version 1) rejects it;
#  3. aapt: the resource table BUILD/resources.ap_ and the R classes of the app and every AAR package;
#  4. test_config.properties, which points Robolectric at the resource table, manifest and assets (BUILD/assets).
# Usage: build-android.sh BUILD_DIR EXCLUDE_LIST
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
BUILD=$1
EXCLUDE=$2
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD"

# 1. Sources. A line of the list is a path relative to src/main/java or stubs/src/main/java; what follows
#    the path on its line (the reason) and lines starting with # are comments.
rm -rf "$BUILD/src"
mkdir -p "$BUILD/src"
awk '!/^#/ && NF {print $1}' "$EXCLUDE" > "$BUILD/exclude.paths"
for dir in "$ROOT/src/main/java" "$ROOT/stubs/src/main/java"; do
    [ -d "$dir" ] || continue
    (cd "$dir" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' |
        grep -vxFf "$BUILD/exclude.paths" | tar cf - -T - | tar xf - -C "$BUILD/src")
done

# 2. AARs, unpacked once per build dir.
AAR_DIR="$BUILD/aar"
if [ ! -f "$AAR_DIR/.done" ]; then
    rm -rf "$AAR_DIR"
    mkdir -p "$AAR_DIR" "$BUILD/classes"
    for aar in "$BUILD"/aars/*.aar; do
        name=$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$AAR_DIR/$name"
        for jar in "$AAR_DIR/$name/classes.jar" "$AAR_DIR/$name"/libs/*.jar; do
            [ -f "$jar" ] || continue
            # unzip warns (1) on an empty jar and exits 11 when the -x pattern matches nothing.
            rc=0; unzip -qq -o "$jar" -d "$BUILD/classes" -x 'META-INF/*' 2>/dev/null || rc=$?
            [ $rc -le 1 ] || [ $rc -eq 11 ] || exit $rc
            # Kotlin finds the ktx top-level functions through META-INF/*.kotlin_module.
            rc=0; unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$BUILD/classes" 2>/dev/null || rc=$?
            [ $rc -le 1 ] || [ $rc -eq 11 ] || exit $rc
        done
        res="$AAR_DIR/$name/res"
        [ -d "$res" ] || continue
        # aapt1 knows nothing newer than API 29: drop qualifier folders for later APIs.
        find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9])$' -exec rm -rf {} +
        find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
            s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
            s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
            s/\s+android:lStar="[^"]*"//g;'
    done
    touch "$AAR_DIR/.done"
fi

# 3. Resources. The assets are src/main/assets plus echarts.min.js, which Maven unpacked from its webjar
#    into BUILD/echarts, beside the chart page of l-echart.
ASSETS="$BUILD/assets"
rm -rf "$ASSETS"
cp -r "$ROOT/src/main/assets" "$ASSETS"
cp "$BUILD/echarts/echarts.min.js" "$ASSETS/www/static/lime-echart/"
GEN="$BUILD/gen-r"
rm -rf "$GEN"
mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay --non-constant-id -M "$ROOT/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES" -S "$ROOT/src/main/res" -J "$GEN" -F "$BUILD/resources.ap_")
args+=(-A "$ASSETS")
packages=()
for dir in "$AAR_DIR"/*/; do
    [ -d "$dir/res" ] || continue
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The media picker's resources (res/values/uni_app_dcloud_gallery.xml) are read through this package's R.
packages+=(io.dcloud.feature.nativeObj.preview)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt "${args[@]}" --extra-packages "$extra" > "$BUILD/aapt.log"
# The R classes the first commit holds keep their committed ids (pinned by res/values/public.xml).
(cd "$GEN" && find . -name R.java | sed 's|^\./||' | while read -r r; do
    [ -f "$ROOT/src/main/java/$r" ] && continue
    mkdir -p "$BUILD/src/$(dirname "$r")" && cp "$r" "$BUILD/src/$r"
done)

# 4. Robolectric's view of the app.
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
EOF
