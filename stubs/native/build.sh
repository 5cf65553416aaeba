# Builds the native stand-in (observer.c) as libobserver.so and libhelper.so into $1 (on java.library.path in tests).
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
for lib in observer helper; do
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$lib.so" "$here/observer.c"
done
