# Unpacks the AARs onto the class paths and makes R (one per package) and target/resources.ap_ with Debian's aapt.
set -euo pipefail
out=$1 manifest=$2 res=$3 assets=$4 extra=${5:-}
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
S=(-S "$res") pkgs=($(echo "$extra" | tr ':,' '  '))
for scope in aar aar-test; do
  dest=$out/classes; [ $scope = aar-test ] && dest=$out/test-classes
  for a in "$out/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$dest" && jar xf "$j"); done
    [ $scope = aar ] || continue
    [ -d "$d/res" ] && S+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  done
done
A=(); [ -d "$assets" ] && A=(-A "$assets")
aapt package -f -m --auto-add-overlay -M "$manifest" "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
