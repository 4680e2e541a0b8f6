#!/bin/bash
# Called by exec-maven-plugin in generate-sources: <basedir> <framework-res.apk>
set -euo pipefail
BASE="$1"; FW="$2"
T="$BASE/target"; GEN="$T/generated-sources/r"
mkdir -p "$GEN" "$T/classes" "$T/test-classes"
# 0) unzip the AAR files copied by maven-dependency-plugin:copy-dependencies
for kind in main test; do
  for a in "$T"/aar-files/$kind/*.aar; do
    [ -f "$a" ] || continue
    d="$T/aar/$kind/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
      # aapt2-only shorthand <id name="x"/> -> aapt1 form <item type="id" name="x"/>
      [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + || true
    fi
  done
done
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-only AARs)
extract() { # $1 aar dir  $2 dest
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
}
for d in "$T"/aar/main/*/; do extract "$d" "$T/classes"; done
for d in "$T"/aar/test/*/; do [ -d "$d" ] && extract "$d" "$T/test-classes"; done
# 2) collect library res dirs + packages
RES=(); PKGS=()
for d in "$T"/aar/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "${d%/}/res"); fi
done
PKGS+=(cn.zalretro.adsuyi.adapter.admobile)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
CMD=(aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" \
  -I "$FW" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_")
printf '%q ' "${CMD[@]}" > "$T/aapt-cmd.txt"; echo >> "$T/aapt-cmd.txt"
"${CMD[@]}"
