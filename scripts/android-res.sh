#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# Inputs : target/android/aars-main.txt, aars-all.txt (':'-separated .aar paths written by dependency:build-classpath)
# Outputs: AAR classes -> target/classes (main) / target/test-classes (test-only AARs)
#          R.java for app + every AAR package -> target/generated-sources/r
#          resource apk -> target/android/resources.ap_
#          target/generated-test-resources/com/android/tools/test_config.properties
set -euo pipefail
BASEDIR=$1
OUT=$2
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
# unzip is ~10x faster than one `jar` JVM per archive; fall back to the JDK's jar tool
unz() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi; }
A=$OUT/android
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

rm -rf "$A/aar" "$OUT/generated-sources/r"
mkdir -p "$A/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(split "$A/aars-main.txt")
mapfile -t ALL  < <(split "$A/aars-all.txt")

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

RES_ARGS=()
PKGS=()
extract() { # $1=aar  $2=dest classes dir  $3=1 if resources are merged
  local aar=$1 dest=$2 d
  d="$A/aar/$(echo "$aar" | sed 's#.*/repository/##; s#[/:]#_#g')"
  mkdir -p "$d"
  unz "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unz "$j" "$dest"
  done
  rm -rf "$dest/META-INF/versions" "$dest/module-info.class"
  if [ "$3" = 1 ]; then
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know the aapt2 shorthand <id name="x"/> (lifecycle 2.3+, savedstate 1.1+)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES_ARGS+=(-S "$d/res")
    fi
    if [ -f "$d/AndroidManifest.xml" ]; then PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
  fi
}
for f in "${MAIN[@]}"; do extract "$f" "$OUT/classes" 1; done
for f in "${ALL[@]}"; do
  case " ${MAIN[*]} " in *" $f "*) continue;; esac
  extract "$f" "$OUT/test-classes" 0
done

APP_PKG=$(pkg_of "$MANIFEST")
# the chart library reads its own R from the same res/
PKGS+=(com.github.mikephil.charting2)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sed '/^$/d' | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$OUT/generated-sources/r" -F "$A/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}

cp "$MANIFEST" "$A/AndroidManifest.xml"
T=$OUT/generated-test-resources/com/android/tools
mkdir -p "$T"
{
  echo "android_merged_manifest=$A/AndroidManifest.xml"
  echo "android_resource_apk=$A/resources.ap_"
  echo "android_custom_package=$APP_PKG"
} > "$T/test_config.properties"
echo "android-res.sh: ${#MAIN[@]} main AARs, $(( ${#ALL[@]} - ${#MAIN[@]} )) test-only AARs, R packages: $APP_PKG:$EXTRA" | cut -c1-400
