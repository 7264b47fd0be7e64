#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks the AARs that the dependency plugin copied,
# puts their classes where javac and surefire find them, and runs Debian's aapt over the app's and
# the AARs' resources. Out: R classes, target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

for scope in main test; do
  mkdir -p "$target/aar/$scope"
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$scope/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    # aapt v1 knows no <id> element
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  done
done

# javac's class path takes no extra folders, so the AARs' classes go into the output folders
unpack_classes() {
  mkdir -p "$2"
  for jar in "$target/aar/$1"/*/classes.jar "$target/aar/$1"/*/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
unpack_classes main "$target/classes"
unpack_classes test "$target/test-classes"

res=() packages=()
for dir in "$target"/aar/main/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selrolio.onlinegame
PROPS
