#!/usr/bin/env bash
# Build step for the Maven build: explodes the AAR dependencies that maven-dependency-plugin
# copied to target/aars, puts their classes on the compile (main) or test class path, runs
# Debian's aapt over the app's and the AARs' resources to make R.java and the resource apk, and
# writes the test_config.properties through which Robolectric finds the app.
#   android.sh main <framework-res.apk>   (generate-sources)
#   android.sh test                       (generate-test-resources)
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1
target=target
explode() { # $1 = aar folder, $2 = class output folder
  local aar name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # The test copy holds every scope: its main AARs are already in target/classes.
    [ "$1" != $target/aars/test ] || [ ! -e $target/aars/main/$name.aar ] || continue
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
      if [ -d "$dir/res" ]; then
        { grep -rlE '<id name=|android:lStar' "$dir/res" || true; } | xargs -r sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr name="android:lStar"\s*\/>/d'
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}

if [ "$mode" = main ]; then
  explode $target/aars/main $target/classes
  res=(-S src/main/res)
  packages=()
  for dir in $target/aar/*/; do
    name=$(basename "$dir")
    [ -e "$target/aars/main/$name.aar" ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  mkdir -p $target/generated-sources/r
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -J $target/generated-sources/r -F $target/resources.ap_
else
  explode $target/aars/test $target/test-classes
  mkdir -p $target/test-classes/com/android/tools
  base=$(pwd)
  cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.rensato.app
PROPS
fi
