#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory,
# after maven-dependency-plugin copied the AARs into target/aar/{main,test}.
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path: main ones are
#     unzipped into target/classes, test-only ones (androidx.test:monitor) into target/test-classes;
#  2. compiles src/main/res together with every AAR's res/ with Debian's aapt:
#     R.java for the app and for each library package -> target/generated-sources/r,
#     resource APK -> target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail
T=${1:-target}
mkdir -p "$T" && T=$(cd "$T" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unpack() { # $1: folder of copied AARs, $2: class folder to put their classes in
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

package_of() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q;}' "$1"; }
RES=(-S src/main/res)
PACKAGES=()
while IFS= read -r -d '' manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  PACKAGES+=("$(package_of "$manifest")")
done < <(find $T/aar/main -mindepth 2 -maxdepth 2 -name AndroidManifest.xml -print0 | sort -z)
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

mkdir -p $T/generated-sources/r
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_
set +x

APP_PACKAGE=$(package_of src/main/AndroidManifest.xml)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
