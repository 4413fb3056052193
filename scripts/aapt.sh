#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path), then has Debian's
# aapt compile src/main/res with the libraries' res into target/resources.apk and make the
# libraries' R classes. The app's own R stays the committed R.java.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
GEN=$T/generated-sources/aapt
X=$T/aar/x
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"
res=()
pkgs=()
for scope in main test; do
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T"/aar/"$scope"/*.aar; do
    dir=$X/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 knows API 29: drop newer qualifier folders, aapt2's <id/> shorthand and android:lStar
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
      res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
done
rm -rf "$T/classes/META-INF/versions" "$T/test-classes/META-INF/versions"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$ROOT/src/main/res" "${res[@]}" \
  -F "$T/resources.apk" -J "$GEN" --extra-packages "$extra"
# The committed R.java is the app's R; aapt's copy is kept aside to compare ids with it.
mv "$GEN/com/example/suradi/R.java" "$T/aapt-R.java"
# Every resource both R classes name must keep the committed id (res/values/public.xml pins them).
python3 - "$T/aapt-R.java" "$ROOT/src/main/java/com/example/suradi/R.java" <<'PY'
import re, sys
def ids(path):
    cls, out = None, {}
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        cls = m.group(1) if m else cls
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m: out[cls, m.group(1)] = m.group(2)
    return out
made, kept = ids(sys.argv[1]), ids(sys.argv[2])
clash = [f"{c}.{n}" for (c, n), v in made.items() if kept.get((c, n), v) != v]
sys.exit(f"Resource ids differ from R.java, pin them in public.xml: {clash}" if clash else 0)
PY
