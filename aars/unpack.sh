#!/usr/bin/env bash
# Unpacks each AAR under target/aars/NAME (res/ and manifest for aapt) and its classes into target/classes.
set -e
target=$(cd "$(dirname "$0")" && pwd)/target
mkdir -p "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
done
rm -rf "$target/classes/META-INF"
