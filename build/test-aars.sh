#!/usr/bin/env bash
# Robolectric's own androidx.test AARs: their classes go on the test class path.
set -euo pipefail
target=$1
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  [ -d "$dir" ] || [ -d "$target/aar/$(basename "$dir")" ] && continue
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
done
exit 0
