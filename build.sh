#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies gathered onto the class
# paths (compile scope into target/classes, test scope into target/test-classes), then makes R and
# the resource APK that Robolectric loads with Debian's aapt.
set -euo pipefail
cd target
res=() packages=()
for aar in aar/compile/*.aar aar/test/*.aar; do
  dir=${aar%.aar} out=classes
  [[ $aar == aar/test/* ]] && out=test-classes
  rm -rf "$dir"; mkdir -p "$dir" $out; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
  done
  if [ $out = classes ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ $out = classes ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
rm -rf r; mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -J r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F crafts.ap_
javac -nowarn -d classes $(find r -name R.java)
