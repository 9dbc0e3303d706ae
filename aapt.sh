#!/usr/bin/env bash
# Build step (called by the pom): unpacks the copied AARs, puts their classes on the class path
# (androidx.test's on the test class path only) and runs aapt over the app's and the AARs'
# resources, writing R for the app and for each library package, and the resource apk.
# Arguments: AAR folder, classes folder, test classes folder, R folder, resource apk, framework apk.
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 rdir=$4 apk=$5 framework=$6
cd "$(dirname "$0")"
mkdir -p "$classes" "$testclasses" "$rdir"
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  target=$classes
  [[ $(basename "$dir") == androidx.test.* ]] && target=$testclasses
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target"
  done
  [[ $target == "$testclasses" ]] && continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$rdir" -F "$apk" --extra-packages "$extra"
